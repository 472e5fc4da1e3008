// Stand-in for Gson under its obfuscated name: b is fromJson, handed on to the real Gson, whose
// JsonSyntaxException comes out as v.
package c.c.e;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class i {
    private final Gson mGson = new Gson();

    public <T> T b(String json, Class<T> classOfT) {
        try {
            return mGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            throw new v(e);
        }
    }
}
