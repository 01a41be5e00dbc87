/*
 * Callback that receives an integer result code and an accompanying data object.
 */
package game;

public interface ResultListener
{
    public abstract void onResult(int result, Object data);
}
