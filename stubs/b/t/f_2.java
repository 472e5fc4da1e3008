// Stand-in for androidx.room.InvalidationTracker under the obfuscated name the generated database
// makes; the work is in b.t.InvalidationTracker, the name the generated DAO uses.
package b.t;

import java.util.Map;
import java.util.Set;

public class f_2 extends InvalidationTracker {
    public f_2(h database, Map<String, String> shadowTablesMap, Map<String, Set<String>> viewTables,
               String... tableNames) {
        super(database, shadowTablesMap, viewTables, tableNames);
    }
}
