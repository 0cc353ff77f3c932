package task.interceptor;

import app.launch.PerformanceMonitor;
import pipeline.Interceptor;

/**
 * 设备性能检测拦截器
 */
public class DevicePerformanceInterceptor implements Interceptor {

    // 日志标签，用于标识该拦截器在启动流程中的日志输出。
    private String tag = "GameTask-DevicePerformanceInterceptor";

    /**
     * 检测设备性能并继续执行拦截器链。
     * @param chain 拦截器链对象，用于控制拦截器的执行
     */
    @Override
    public void intercept(final Chain chain) {

        // 启动设备性能监控
        PerformanceMonitor.getInstance().startMonitor();
        // 停止监控
        PerformanceMonitor.getInstance().stopMonitor();

        // 继续执行下一个拦截器
        chain.proceed();
    }
}
