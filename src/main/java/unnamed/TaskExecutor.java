package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  task executor
 */
public class TaskExecutor {

    /**
     * Being volatile lets the double-checked lock in getInstance publish a fully constructed
     * instance.
     */
    public static volatile TaskExecutor instance;
    // task storage
    public LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>();
    // is loop running
    public AtomicBoolean running = new AtomicBoolean();
    // executor
    public ThreadPoolExecutor executor;

    // runnable that take task and put into executor thread for execution
    public Runnable dispatchLoop = new Runnable() {
        @Override
        public void run() {
            while(running.get()) {
                try {
                    // block until there is task in the queue, or it is interrupted
                    Runnable task = taskQueue.take();
                    // Checked again after take, because running may have changed while the loop
                    // was blocked.
                    if(running.get()) {
                        executor.execute(task);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public TaskExecutor() {
        running.set(true);
        // The dispatch loop permanently holds one of the two pool threads, so queued tasks run one
        // at a time on the other, the rest waiting in the pool's unbounded queue.
        executor = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // the rejected task is dropped, only logged
                Logger.log("task throw ...");
            }
        });

        executor.execute(dispatchLoop);
    }

    // singleton
    public static TaskExecutor getInstance() {
        if(instance == null) {
            synchronized(TaskExecutor.class) {
                if(instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * add task to the local queue
     */
    public void addTask(Runnable task) {
        if(task == null) {
            return;
        }

        // Tasks added once running is false are ignored without notice.
        if(running.get())   {
            Logger.log("addTask ...");
            taskQueue.add(task);
        }
    }
}
