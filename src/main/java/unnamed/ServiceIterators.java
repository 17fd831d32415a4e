/*
 * Returns fixed single-element iterators over a coroutine exception handler and a main dispatcher
 * factory. Any failure while building either one is rethrown as a ServiceConfigurationError, the
 * same error type ServiceLoader raises when a provider fails.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

// Fixed service lists used in place of ServiceLoader lookups.
public final class ServiceIterators {

    public static Iterator exceptionHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            // The cause's message and the throwable itself are both kept, so callers still see the
            // original failure.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator dispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
