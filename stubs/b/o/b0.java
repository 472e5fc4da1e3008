// Stand-in for androidx.lifecycle.ViewModelProvider.Factory (obfuscated name); a() is create.
package b.o;

public interface b0 {
    <T extends z> T a(Class<T> modelClass);
}
