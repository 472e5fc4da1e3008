// Stand-in for androidx.lifecycle.ViewModelProvider.KeyedFactory (obfuscated name); c() is
// create(key, modelClass).
package b.o;

public abstract class c0 implements b0 {
    public abstract <T extends z> T c(String key, Class<T> modelClass);

    @Override
    public <T extends z> T a(Class<T> modelClass) {
        throw new UnsupportedOperationException("create(String, Class<?>) must be called on implementations of KeyedFactory");
    }
}
