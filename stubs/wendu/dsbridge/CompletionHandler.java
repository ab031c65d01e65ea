/*
 * Stand-in for the DSBridge library (wendu.dsbridge), which no registry here serves: where an
 * asynchronous bridge method puts its answer for the page.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
