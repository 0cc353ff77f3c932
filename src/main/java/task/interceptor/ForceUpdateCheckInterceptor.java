/*
 * Launch-pipeline step that runs the force-update check on the current MainGameAct's activity. It
 * continues the chain from the check's dialog callback, or at once when no activity is available.
 */
package task.interceptor;

import activity.ActivityManager;
import app.launch.Logger;
import checks.ForceUpdateManager;
import pipeline.Interceptor;

import com.common.game.MainGameAct;
import com.common.route.upgrade.IUpgradeCallBack;

/**
 * 强制升级检查拦截器
 */
public class ForceUpdateCheckInterceptor implements Interceptor {

    /**
     * 当前Activity可用时执行强制升级检测，回调后继续执行拦截链；否则直接继续执行拦截链。
     *
     * @param chain 拦截器链对象，负责控制后续拦截器的执行流程
     */
    @Override
    public void intercept(final Chain chain) {
        // 获取当前活动的MainGameAct实例
        MainGameAct mainGameAct = (MainGameAct) ActivityManager.getInstance().getCurrentActivity();
        // There is no isFinishing check here. The current activity must be a MainGameAct, or the
        // cast throws ClassCastException.
        if (mainGameAct != null && mainGameAct.getAct() != null) {
            // 调用强制升级管理器的检查方法，传入当前主游戏Activity和更新回调
            ForceUpdateManager.checkForceUpdate(mainGameAct.getAct(), new IUpgradeCallBack() {
                // The result value is ignored. The chain advances only when this callback fires,
                // whatever the outcome.
                @Override
                public void showDialogCallback(int result) {
                    // 升级弹窗处理完成后，继续执行拦截器链
                    chain.proceed();
                }
            });
        } else {
            // 记录日志：跳过强制升级检测（前置条件不满足）
            Logger.log("GameTask-ForceUpdateCheckInterceptor", "强制升级检测前置条件不满足，任务结果直接回调");
            // 继续执行拦截器链
            chain.proceed();
        }
    }
}
