/*
 * Launch-pipeline step that runs the permission tasks on the current MainGameAct's activity. It
 * resumes the chain from their completion callback, or at once when no activity is available.
 */
package task.interceptor;

import activity.ActivityManager;
import app.launch.Logger;
import permission.Callback;
import permission.Tasks;
import pipeline.Interceptor;

import com.common.game.MainGameAct;

/**
 * 权限检查拦截器
 */
public class PermissionCheckInterceptor implements Interceptor {

    /**
     * 执行权限检测，检测结果回调后继续执行拦截链；前置条件不满足时直接继续执行拦截链。
     *
     * @param chain 拦截器链对象，负责控制后续处理流程的继续执行
     */
    @Override
    public void intercept(final Interceptor.Chain chain) {
        // 获取当前活动的Activity实例，用于权限检查操作
        MainGameAct currentActivity = (MainGameAct) ActivityManager.getInstance()
                .getCurrentActivity();
        // Unlike the first-scene step, a finishing activity is not excluded here.
        if (currentActivity != null && currentActivity.getAct() != null) {
            // 执行权限检测
            Tasks.run(currentActivity.getAct(), new Callback() {
                // The chain stays paused until Tasks.run calls onComplete. If that never happens,
                // later interceptors don't run.
                @Override
                public void onComplete() {
                    Logger.log("GameTask-PermissionCheckInterceptor", "权限检测任务结果回调");
                    // 权限检查完成后继续执行拦截链
                    chain.proceed();
                }
            });
        } else {
            // The activity is missing, so the permission tasks are skipped.
            Logger.log("GameTask-PermissionCheckInterceptor", "权限检测前置条件不满足，任务结果直接回调");
            // 跳过权限检查，直接继续执行拦截链
            chain.proceed();
        }
    }
}
