/*
 * Builds fixed iterators of coroutine service implementations, one exception handler and one
 * main-dispatcher factory, constructing fresh instances on each call. A failure during
 * construction is rethrown as ServiceConfigurationError, keeping the cause and message.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class CoroutineServices {

    /**
     * Each call creates a new AndroidExceptionPreHandler; the raw Iterator yields exactly that one
     * element.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList(
                new CoroutineExceptionHandler[]{
                    new AndroidExceptionPreHandler(),
                }
            ).iterator();
        } catch (final Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
    }

    /**
     * Same pattern as loadExceptionHandlers, yielding a single new AndroidDispatcherFactory.
     */
    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(
                new MainDispatcherFactory[]{
                    new AndroidDispatcherFactory(),
                }
            ).iterator();
        } catch (final Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
    }

}
