/*
 * Launch-pipeline step that asks UpgradeManager to show the upgrade dialog and continues the chain
 * from its callback. When the upgrade config was not fetched and the chain is Redirectable, it
 * first redirects the chain to a fresh UpgradeShowInterceptor.
 */
package task.interceptor;

import app.launch.Logger;
import checks.UpgradeManager;
import dispatch.Redirectable;
import pipeline.Interceptor;

import com.common.route.upgrade.IUpgradeCallBack;

/**
 * 升级弹窗展示拦截器
 */
public class UpgradeShowInterceptor implements Interceptor {
    // 日志标签，用于标识该拦截器在启动流程中的日志输出
    private String tag = "GameTask-UpgradeShowInterceptor";

    /**
     * 展示升级弹窗，回调后继续执行拦截链。
     * 升级配置未获取到时，若拦截链支持重定向，则重新加入一个升级弹窗拦截器。
     *
     * @param chain 拦截器链对象，负责控制后续处理流程
     */
    @Override
    public void intercept(final Chain chain) {
        // 调用升级管理器展示升级弹窗，并传入回调处理结果
        UpgradeManager.checkUpgrade(new IUpgradeCallBack() {
            // The callback is the only place proceed() is called, so the chain waits for the
            // upgrade check to report.
            @Override
            public void showDialogCallback(int result) {
                Logger.log(tag, "升级弹窗任务结果回调");
                // redirect() runs before proceed(), so the new instance is handed to the chain
                // before it advances. A chain that isn't Redirectable just proceeds.
                if (result == UpgradeManager.RESULT_NOT_FETCHED) {
                    Logger.log(tag, "升级配置结果未获取到");
                    // 重定向到新的升级弹窗拦截器
                    if (chain instanceof Redirectable) {
                        ((Redirectable) chain).redirect(new UpgradeShowInterceptor());
                    }
                }
                // 继续执行拦截链
                chain.proceed();
            }
        });
    }
}
