package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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
}
