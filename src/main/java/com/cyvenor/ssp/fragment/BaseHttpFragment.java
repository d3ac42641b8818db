/*
 * Gives each HTTP-driven fragment its own task executor on the shared network thread pool and
 * locks the host activity to portrait. The executor is created in onCreate and cancelled in
 * onDestroy.
 */
package com.cyvenor.ssp.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.rallerel.imgo.util2.ThreadManager;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.TaskExecutor;

public abstract class BaseHttpFragment extends BaseFragment {
    
    private TaskStarter requestTask;
    private TaskExecutor taskRunner;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used without a null check, so this relies on the fragment being
        // attached when onCreate runs.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        taskRunner = new TaskExecutor(ThreadManager.getNetWorkExecutorService(), false);
        requestTask = new TaskStarter(getActivity(), taskRunner, null);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskRunner != null) {
            // Cancels pending work through the executor that the task starter was built on.
            taskRunner.cancel(null);
        }
        requestTask = null;
    }
    
}
