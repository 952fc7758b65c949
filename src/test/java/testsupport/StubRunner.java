package testsupport;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Robolectric with the back-end stand-in: the server's classes stay outside the sandboxes, so one
 * server (started here, before any request) serves every test class of the run.
 */
public class StubRunner extends RobolectricTestRunner {
    public StubRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .doNotAcquirePackage("org.h2.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return EndsAsyncWork.class;
    }

    /**
     * At a test's end the app's EventBus ASYNC work (a sale's receipt print, which ends with its 结算成功 toast)
     * finishes before Robolectric clears the main looper: what it posts later would run in the next test's
     * set-up, before that test's application exists.
     */
    public static class EndsAsyncWork extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            // A post waits in the AsyncPoster's queue until a thread of the pool takes it and runs it.
            Object queue = ReflectionHelpers.getField(ReflectionHelpers.getField(EventBus.getDefault(), "asyncPoster"), "queue");
            ThreadPoolExecutor pool = ReflectionHelpers.getField(EventBus.getDefault(), "executorService");
            long end = System.currentTimeMillis() + 15000;
            while ((ReflectionHelpers.getField(queue, "head") != null || pool.getActiveCount() > 0) && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            super.afterTest(method);
        }
    }
}
