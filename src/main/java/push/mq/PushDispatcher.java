/*
 * Forwards each push event to the default EventBus once per message id. Recent ids are kept in a
 * list, and a repeated id is ignored.
 */
package push.mq;

import cn.fenvovan.light.bean.PushEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class PushDispatcher {

    private static List recentMessageIds;

    public static void dispatch(PushEvent pushEvent) {
        if (null == pushEvent) {
            return;
        }
        if (null == recentMessageIds) {
            recentMessageIds = new ArrayList();
        }
        String messageId = pushEvent.getMessageId();
        if (recentMessageIds.contains(messageId)) {
            return;
        }
        recentMessageIds.add(messageId);
        EventBus.getDefault().post(pushEvent);
        // Passing 200 entries drops the oldest 20, so 201 ids become 181.
        if (recentMessageIds.size() > 200) {
            for (int i=0; i<20; i++) {
                recentMessageIds.remove(0);
            }
        }
    }
}
