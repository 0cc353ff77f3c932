/*
 * Launch-pipeline step that tells PayManagerTemplate the game's first scene has loaded when the
 * current activity is alive, then continues the chain at once.
 */
package task.interceptor;

import activity.ActivityManager;
import app.launch.Logger;
import pipeline.Interceptor;

import com.common.ad.PayManagerTemplate;
import com.common.game.MainGameAct;

/**
 * 支付第一帧前置拦截器
 */
public class PayGameFirstSceneInterceptor implements Interceptor {

    /**
     * proceed() runs synchronously in both branches and does not wait for the payment side to
     * react.
     */
    @Override
    public void intercept(final Chain chain) {

        // 获取当前活动的Activity实例
        MainGameAct mainGameAct = (MainGameAct) ActivityManager.getInstance().getCurrentActivity();
        // A finishing activity counts as unavailable, so no notification is sent for it.
        if(mainGameAct != null && mainGameAct.getAct() != null && !mainGameAct.getAct().isFinishing()) {
            // 通知支付管理器游戏第一帧加载完成
            PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(mainGameAct.getAct());
            // 记录日志
            Logger.log("GameTask-PayGameFirstSceneInterceptor", "游戏第一帧调用，通知支付");
        } else {
            Logger.log("GameTask-PayGameFirstSceneInterceptor", "支付第一帧前置条件不满足,结果直接回调");
        }

        // 继续执行下一个拦截器
        chain.proceed();
    }
}
