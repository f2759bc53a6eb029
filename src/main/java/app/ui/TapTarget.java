package app.ui;

/**
 * What ImageViewTouch is told about on a confirmed single tap. The viewer's page item
 * (BillingBridge kind 0) is the one such target; ImageGestureListener does its work.
 */
public interface TapTarget {
}
