/*
 * Keeps a static, thread-safe queue of drawing callbacks that any code can add to. executeAllTasks
 * runs them in insertion order on one shared PoseStack and then clears the queue. All tasks share
 * one nested level of the stack, so a task that changes it without undoing the change affects the
 * tasks after it.
 */
package com.core.dream_sakura.client.render.deferred;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class DeferredRenderManager {
    // 存储待渲染的任务列表
    private static final List<Consumer<PoseStack>> pendingRenderTasks = new CopyOnWriteArrayList<>();

    /**
     * 添加一个渲染任务
     */
    public static void addRenderTask(Consumer<PoseStack> task) {
        pendingRenderTasks.add(task);
    }

    /**
     * 执行所有待渲染的任务
     */
    public static void executeAllTasks(float partialTicks, PoseStack globalPoseStack) {
        if (pendingRenderTasks.isEmpty()) {
            return;
        }

        globalPoseStack.m_85836_();
        try {
            for (Consumer<PoseStack> task : pendingRenderTasks) {
                // Every task receives the same stack object, in the order the tasks were added.
                task.accept(globalPoseStack);
            }
        } finally {
            // This is in finally so the stack stays paired and the queue empties even when a task
            // throws.
            globalPoseStack.m_85849_();
            pendingRenderTasks.clear();
        }
    }

    /**
     * 清除所有待渲染任务
     */
    public static void clearAllTasks() {
        // Drops queued tasks without running them.
        pendingRenderTasks.clear();
    }

    /**
     * 获取待渲染任务数量
     */
    public static int getPendingTaskCount() {
        return pendingRenderTasks.size();
    }
}
