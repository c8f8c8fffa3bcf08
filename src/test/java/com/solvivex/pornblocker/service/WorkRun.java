package com.solvivex.pornblocker.service;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.solvivex.pornblocker.base.App;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * WorkManager on the host: what the manifest's WorkManagerInitializer does on a device, done for
 * this test's App (its statics outlive the test's App otherwise), and a bounded wait for a job.
 */
final class WorkRun {
    private WorkRun() {
    }

    /** A WorkManager of this test's App, with its database in memory. */
    static void start() {
        Configuration configuration = App.getInstance().getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(App.getInstance(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    /**
     * The unique work's final state; the worker starts from the main thread, so the looper is
     * idled while waiting (at most 10 s).
     */
    static WorkInfo.State await(String uniqueName) throws Exception {
        WorkManager workManager = WorkManager.getInstance(App.getInstance());
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(uniqueName).get();
            if (!infos.isEmpty() && infos.get(0).getState().isFinished()) {
                return infos.get(0).getState();
            }
            Thread.sleep(25);
        }
        return null;
    }
}
