// Stand-in for the main-dispatcher factory that CoroutineServices names: it hands on to
// kotlinx-coroutines-android's own factory, so its dispatcher runs on the main looper.
package coroutines.dispatchers.main;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class DefaultMainDispatcherFactory implements MainDispatcherFactory {

    private final MainDispatcherFactory delegate = new AndroidDispatcherFactory();

    @Override
    public MainCoroutineDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories) {
        return delegate.createDispatcher(allFactories);
    }

    @Override
    public int getLoadPriority() {
        return delegate.getLoadPriority();
    }

    @Override
    public String hintOnError() {
        return delegate.hintOnError();
    }
}
