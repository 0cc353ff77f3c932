package task.interceptor;

import activity.ActivityManager;
import app.launch.Logger;
import checks.CertificationManager;
import pipeline.Interceptor;

import com.common.game.MainGameAct;

/**
 * 实名认证检查拦截器
 */
public class CertificationCheckInterceptor implements Interceptor {

    /**
     * 拦截器执行方法 - 执行实名认证检查
     * @param chain 拦截器链对象，用于控制拦截器的执行流程
     */
    @Override
    public void intercept(final Chain chain) {
        // 获取当前活动的MainGameAct实例
        MainGameAct mainGameAct = (MainGameAct) ActivityManager.getInstance().getCurrentActivity();
        // 检查Activity状态
        if(mainGameAct != null && mainGameAct.getAct() != null && !mainGameAct.getAct().isFinishing()) {
            // 调用实名认证检查管理器，执行认证检查并使用当前Activity
            CertificationManager.checkCertification(mainGameAct.getAct());
            // 记录日志
            Logger.log("GameTask-CertificationCheckInterceptor", "开始检测实名认证结果回调");
        } else {
            // 记录前置条件不满足日志，任务结果直接回调
            Logger.log("GameTask-CertificationCheckInterceptor", "实名认证前置条件不满足，任务结果直接回调");

        }

        // 继续执行下一个拦截器
        chain.proceed();
    }
}
