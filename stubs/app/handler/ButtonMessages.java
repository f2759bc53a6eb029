// Stand-in for a library-internal type used only by unreached inlined library code (ClickDispatcher kind 1): an alert dialog's three buttons, the message each one sends, and the handler that is told which was clicked.
package app.handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class ButtonMessages {
    public View firstButton;
    public View secondButton;
    public View thirdButton;
    public Message firstMessage;
    public Message secondMessage;
    public Message thirdMessage;
    public Handler handler;
    public Object what;
}
