// Stand-in for androidx.lifecycle.ViewModelProvider, holding only its nested factory types:
// Factory, KeyedFactory (create with the key) and OnRequeryFactory (onRequery, called when a
// stored view model is handed out again).
package androidx.lifecycle;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    public abstract static class KeyedFactory implements Factory {
        public abstract <T extends ViewModel> T create(String key, Class<T> modelClass);

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            throw new UnsupportedOperationException("create(String, Class<?>) must be called on implementations of KeyedFactory");
        }
    }

    public static class OnRequeryFactory {
        public void onRequery(ViewModel viewModel) {
        }
    }
}
