/*
 * A task that a caller can try to start; tryStart reports whether it started.
 */
package melberel.basevault;

public interface CancellableTask
{
    boolean tryStart();
}
