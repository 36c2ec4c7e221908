package melberel.basevault;

public abstract interface CancellableTask
{
    /**
     * Returns false when the task has already started or already finished.
     */
    public abstract boolean tryStart();
}
