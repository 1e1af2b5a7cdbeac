/*
 * Starts ApiStandIn on a temporary folder and port 9394, and signs up a user whose token ApiClient
 * then uses. The test fetches the encrypted MQ config and decrypts it with a hash of the request
 * time. It connects MqClient for that user and waits for the channel to open. It publishes one
 * PushEvent twice and expects the EventBus subscriber to receive it once.
 */
package push.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.api.ApiClient;
import app.api.ApiClientTest;
import app.api2.MqApi;
import cn.fenvovan.light.bean.PushEvent;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.type.MQConfig;
import cn.fenvovan.light.bean.type.PushEventType;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import crypto.CryptoUtils;
import standin.ApiStandIn;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs against the API stand-in and the local RabbitMQ broker, both reached through stubs/hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiStandIn standIn;
    /**
     * EventBus may call onPushEvent on another thread than the test's, while the test thread reads
     * the size.
     */
    private final List<PushEvent> received = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onPushEvent(PushEvent event) {
        received.add(event);
    }

    @After
    public void tearDown() {
        MqClient.disconnect();
        EventBus.getDefault().unregister(this);
        standIn.stop();
    }

    @Test
    public void pushPublishedForUserReachesDispatcherOnce() throws Exception {
        File root = folder.newFolder("standin");
        standIn = ApiStandIn.start(root, 9394);
        PreferenceUtils.getInstance().init(RuntimeEnvironment.getApplication());
        ApiClient.getInstance().init(RuntimeEnvironment.getApplication());
        String[] reply = new String[1];
        LoginData login = ApiClientTest.signUp(root, reply);
        ApiClient.getInstance().setTokenInfo(login.getToken());

        // The config arrives encrypted under the hash of the request time, as MyApplication reads it.
        long[] time = new long[1];
        MqApi.getMqConfig((url, timestamp, json) -> {
            // The timestamp is kept along with the reply because the decryption key is derived
            // from it.
            time[0] = timestamp;
            reply[0] = json;
        });
        Object encrypted = ApiClientTest.respOf(reply).getRepData();
        // The hash of the timestamp's decimal text is cut into two 16-character pieces: characters
        // 0 to 16 and characters 16 to 32, the two key arguments of decrypt.
        String hash = CryptoUtils.hash("" + time[0]);
        MQConfig config = (MQConfig) JsonUtils.fromJson(CryptoUtils.decrypt((String) encrypted, hash.substring(0, 16), hash.substring(16, 32)), MQConfig.class);
        assertTrue(MqClient.isValidConfig(config));

        EventBus.getDefault().register(this);
        int userId = login.getInfo().getUserId();
        MqClient.connect(config, userId);
        // Up to 200 rounds of 100 ms of looper time, each with a 50 ms sleep, so about 10 s of
        // real time for the channel to open.
        for (int i = 0; i < 200 && !MqClient.isChannelOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(MqClient.isChannelOpen());

        PushEvent event = new PushEvent(PushEventType.heart_beat);
        // The same object is published twice, so both copies carry one message id; one delivery is
        // expected.
        MqClient.publish(event, userId);
        MqClient.publish(event, userId);
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Waits 500 ms more after the first arrival, so a second copy has time to land before the
        // count is checked.
        Thread.sleep(500);
        assertEquals(1, received.size());
        assertEquals(event.getMessageId(), received.get(0).getMessageId());
    }
}
