/*
 * One shared cached thread pool that runs the SDK's background work.
 */
package cn.wd.checkout.processor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 后台线程池
 */
public class WDExecutors {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
