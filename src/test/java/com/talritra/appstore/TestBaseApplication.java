package com.talritra.appstore;

import com.talritra.stub.BackendStub;

/**
 * The application as Robolectric runs it in every test (it picks "Test" + the manifest's class):
 * the backend stand-in starts first, so AppConstant's server addresses point at it.
 */
public class TestBaseApplication extends BaseApplication {
    static {
        BackendStub.start();
    }
}
