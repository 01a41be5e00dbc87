/*
 * Plain record of a request's type, target slot, timing, retry count, and result status, code and
 * message.
 */
package app.ui;

public final class Request {
    public short type;
    public int size;
    public ItemSlot target;
    public boolean sent = false;
    public long timestamp;
    public int count;
    public long startTime;
    public int flags;

    public int status;
    public int retries;
    public short code;
    public String message;
}
