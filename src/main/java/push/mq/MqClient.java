/*
 * Keeps one process-wide RabbitMQ subscription for a client id in static state shared by the
 * Handler thread, a Timer and background threads. connect records the requested settings as
 * pending, and startConnection calls MqApi.forceCloseQueue. A success reply leads to
 * startConnectThread, which opens a connection, declares and binds an exchange and a per-client
 * queue, and starts consuming. Deliveries shaped like push events go to PushDispatcher, and
 * registered listeners hear when consuming starts or the consumer shuts down. A Timer retries the
 * setup every 10 s while the channel is down, and a server check 8 s after consuming starts can
 * force a resubscription.
 */
package push.mq;

import android.os.Handler;

import app.api2.MqApi;
import app.resources.AppConfig;
import cn.fenvovan.light.bean.PushEvent;
import cn.fenvovan.light.bean.resp.CheckAlive;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.type.MQConfig;
import cn.fenvovan.light.utils.JsonUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.rabbitmq.client.ShutdownSignalException;

public abstract class MqClient {

    private static String clientId;
    /**
     * Set true only by the consumer's handleConsumeOk. isChannelOpen can only lower it, so it
     * means consuming has started on a still-open channel.
     */
    private static boolean connected;
    /**
     * config and clientId are the settings in use. pendingConfig and pendingClientId hold the
     * latest request until the first connect or connectPending copies them over.
     */
    private static MQConfig config, pendingConfig;
    private static Handler mainHandler;
    private static Channel channel;
    private static Connection connection;
    private static Consumer rpcClient;
    /**
     * clientName is a random connection name made for each connect attempt, returned by
     * getRoutingKey.
     */
    private static String pendingClientId, clientName;
    /**
     * Raw list holding MqListener instances, each added once by addListener.
     */
    private static List listeners = new ArrayList();
    /**
     * The heartbeat Timer: scheduleHeartbeat replaces it, and cancelHeartbeat stops and clears it.
     */
    private static Timer reconnectTimer;
    /**
     * Passed to every new connection as the executor that runs its consumer callbacks.
     */
    private static final ExecutorService connectionExecutor = Executors.newFixedThreadPool(3);

    public static void connect(MQConfig mqConfig, int _clientId) {
        // Handler() binds to the Looper of the thread making the first call, so every later post
        // from this class runs on that thread. That first call must come from a thread with a
        // Looper.
        if (null == mainHandler) {
            mainHandler = new Handler();
        }
        // Invalid input returns before anything is stored, but the Handler is created even then.
        if (mqConfig == null || _clientId <= 0) {
            return;
        }
        pendingConfig = mqConfig;
        pendingClientId = _clientId + "";
        // With settings already in use, any difference in client id or in any broker, exchange or
        // queue field restarts the connection. Identical settings return early while the channel
        // is open and otherwise start again.
        if (config != null) {
            if (!(clientId.equals(pendingClientId)
                    && config.getPort() == mqConfig.getPort() && config.getHost().equals(mqConfig.getHost())
                    && config.getUsername().equals(mqConfig.getUsername()) && config.getPassword().equals(mqConfig.getPassword())
                    && config.getVhost().equals(mqConfig.getVhost()) && config.getExchangeName().equals(mqConfig.getExchangeName())
                    && config.getExchangeType().equals(mqConfig.getExchangeType())
                    && config.getRoutingKeyName().equals(mqConfig.getRoutingKeyName())
                    && config.getQueueName().equals(mqConfig.getQueueName())
            )) {
                // disconnect removes every pending handler callback, so connectPending is posted
                // after it; posting first would cancel it. It runs 500 ms later, after
                // closeConnection has been started on its own thread.
                disconnect();
                mainHandler.postDelayed(() -> connectPending(), 500);
                return;
            } else {
                if (isChannelOpen()) {//参数无改变，且连接正常
                    return;
                }
            }
        } else {
            // This is the first connect, or the first after isActive cleared config, so the
            // request is adopted at once.
            config = pendingConfig;
            clientId = pendingClientId;
        }
        startConnection();
    }

    private static void startConnection() {
        // Only a success reply from this call leads to an actual connect attempt, through
        // onConfigUpdate and reconnect.
        MqApi.forceCloseQueue((String endpoint, long code, String message) -> onConfigUpdate(endpoint, code, message));
        // The heartbeat starts whatever the reply is, so a failed or missing reply is retried
        // every 10 s while the channel is down.
        scheduleHeartbeat();
    }

    public static void disconnect() {
        if (null != connection) {
            // Closing runs on its own thread, while clearing the handler below happens at once.
            new Thread(() -> closeConnection()).start();
        }
        if (null != mainHandler) {
            // Drops queued connectPending, reconnect, resubscribe and aliveCheck posts alike.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public static boolean isConfigured() {
        return null != config;
    }

    /**
     * connect compares every broker, exchange and queue field, so a config missing any of them is
     * refused before it gets there.
     */
    public static boolean isValidConfig(MQConfig mqConfig) {
        return null != mqConfig && mqConfig.getPort() > 0 && null != mqConfig.getHost()
                && null != mqConfig.getUsername() && null != mqConfig.getPassword()
                && null != mqConfig.getVhost() && null != mqConfig.getExchangeName()
                && null != mqConfig.getExchangeType() && null != mqConfig.getRoutingKeyName()
                && null != mqConfig.getQueueName();
    }

    /**
     * Never sets connected to true. It lowers the flag when the connection or channel is null or
     * closed, then returns it, so the result is true only after handleConsumeOk on a still-open
     * link.
     */
    public static boolean isChannelOpen() {
        if (null == connection || !connection.isOpen()) {
            connected = false;
        }
        if (null == channel || !channel.isOpen()) {
            connected = false;
        }
        return connected;
    }

    private static void connectPending() {
        // Adopts the pending request saved by connect. startConnectThread later clears the pending
        // pair, not config and clientId.
        config = pendingConfig;
        clientId = pendingClientId;
        startConnection();
    }

    private static void reconnect() {
        startConnectThread();
    }

    private static void onConfigUpdate(String endpoint, long code, String message) {
        // Only the success flag of the reply is used; endpoint and code are ignored.
        RespData respData = JsonUtils.fromJson(message, RespData.class);
        if (respData.isSuccess()) {
            // The connect thread starts from the Handler thread after 500 ms; a disconnect before
            // then cancels it.
            mainHandler.postDelayed(() -> reconnect(), 500);
        }
    }

    private static void closeConnection() {
        // The snapshots let the finally block and the timer check tell whether a newer connection
        // or timer was set meanwhile.
        Connection _connection = connection;
        Timer _timer = reconnectTimer;
        try {
            if (_connection.isOpen()) {
                _connection.close();
            }
        } catch (Exception e) {

        } finally {
            // State is cleared in finally, so a failed close still leaves the client disconnected,
            // and the timer is cancelled afterwards, unless a newer connection or timer replaced them.
            if (connection == _connection) {
                connection = null;
                channel = null;
                rpcClient = null;
                connected = false;
            }
        }
        if (reconnectTimer == _timer) {
            cancelHeartbeat();
        }
    }

    private static void sendMessage(int _clientId, String message) {
        try {
            if (null != connection && connection.isOpen()) {
                // Targets another client's queue binding: with routing key name "push." and target
                // 7 the key is "push.7". When the link is not open nothing is sent, and errors are
                // dropped.
                String _routingKey = config.getRoutingKeyName() + _clientId;
                if (channel.isOpen()) {
                    // No message properties are set; the body is the JSON text in UTF-8.
                    channel.basicPublish(config.getExchangeName(), _routingKey, null, message.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {}
    }

    //执行连接的线程
    private static void startConnectThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1.外部变量清空
                setClientId(null);
                setConfig(null);
                if (null != getHandler()) {
                    getHandler().removeCallbacksAndMessages(null);
                }
                // config is null after isActive cleared it, in which case the thread ends without
                // connecting.
                if (null != getConfig()) {

                    //2.底层监听变量的初始化
                    setClientName("Android_" + Math.round(Math.random() * 100000000));

                    //    3.连接工厂对象的初始化
                    ConnectionFactory factory = new ConnectionFactory();
                    factory.setUsername(getConfig().getUsername()); //用户名
                    factory.setPassword(getConfig().getPassword()); //密码
                    factory.setHost(getConfig().getHost()); //IP
                    factory.setPort(getConfig().getPort()); //端口
                    factory.setVirtualHost(getConfig().getVhost()); //vhost
                    // Automatic recovery is off, so after a drop the heartbeat timer is what
                    // starts a new attempt.
                    factory.setAutomaticRecoveryEnabled(false);
                    // A connect taking longer than 9000 ms fails and ends in the catch below.
                    factory.setConnectionTimeout(9000);

                    //4.如果需要继续执行就行初始化，执行初始化
                    try {

                        //4.1初始化队列和路由(设置所需要的参数)
                        String _queueName = getConfig().getQueueName() + getClientId();
                        // Names are per client: queue name "q." with client id "42" gives queue
                        // "q.42", and the routing key is built the same way.
                        String _routingKey = getConfig().getRoutingKeyName() + getClientId();


                        //4.2 实例化连接与通道对象
                        Connection _previous = getConnection();
                        // An older open connection is closed first, with any close error ignored,
                        // so a reconnect does not leave the old link open.
                        if (null != _previous && _previous.isOpen()) {
                            try {
                                _previous.close();
                            } catch (Exception e) {
                            }
                        }
                        // The random clientName becomes the connection name, and the shared
                        // executor runs this connection's consumer callbacks.
                        setConnection(factory.newConnection(connectionExecutor, getRoutingKey()));
                        setChannel(getConnection().createChannel());
                        // Limits unacknowledged deliveries on this channel to 5.
                        getChannel().basicQos(5);

                        //4.2.2 交换机类型
                        BuiltinExchangeType exchangeType = BuiltinExchangeType.TOPIC;
                        if (getConfig().getExchangeType().equals(BuiltinExchangeType.TOPIC.getType())) {
                            exchangeType = BuiltinExchangeType.TOPIC;
                        }else if (getConfig().getExchangeType().equals(BuiltinExchangeType.DIRECT.getType())) {
                            exchangeType = BuiltinExchangeType.DIRECT;
                        }else if (getConfig().getExchangeType().equals(BuiltinExchangeType.FANOUT.getType())) {
                            exchangeType = BuiltinExchangeType.FANOUT;
                        }

                        //4.3 初始化交换机与队列
                        getChannel().exchangeDeclare(getConfig().getExchangeName(), exchangeType, true);
                        // The queue is durable, non-exclusive and auto-delete: the broker removes
                        // it once its last consumer is gone.
                        getChannel().queueDeclare(_queueName, true, false, true, null);
                        getChannel().queueBind(_queueName, getConfig().getExchangeName(), _routingKey);

                        //5.初始化远程调用客户端
                        setRpcClient(new DefaultConsumer(getChannel()) {
                            // Kept as one Runnable instance so that removeCallbacks on shutdown
                            // matches the exact object posted after consume-ok.
                            private final Runnable aliveCheck = () -> checkQueueAlive();

                            @Override
                            public void handleDelivery(String consumerTag, Envelope message, AMQP.BasicProperties contentHeader, byte[] body) throws IOException {
                                super.handleDelivery(consumerTag, message, contentHeader, body);
                                // Decodes with the platform default charset, while sendMessage
                                // encodes with UTF-8.
                                String mqMessage = new String(body);
                                // A substring test skips bodies that cannot be push events before
                                // any JSON parsing.
                                if (mqMessage.contains("messageId") && mqMessage.contains("eventType")) {
                                    PushEvent pushEvent = JsonUtils.fromJson(mqMessage, PushEvent.class);
                                    if (pushEvent != null) {
                                        PushDispatcher.dispatch(pushEvent);
                                    }
                                }
                            }

                            @Override
                            public void handleConsumeOk(String consumerTag) {
                                super.handleConsumeOk(consumerTag);
                                // Consuming has started, so at this point the client counts as
                                // connected and listeners are told.
                                setConnected(true);
                                dispatchConnected();
                                if (null != getHandler()) {
                                    // Schedules one queue check 8 s later on the Handler thread.
                                    getHandler().postDelayed(aliveCheck, 8000);
                                }
                            }

                            @Override
                            public void handleShutdownSignal(String consumerTag, ShutdownSignalException sig) {
                                super.handleShutdownSignal(consumerTag, sig);
                                setConnected(false);
                                dispatchDisconnected();
                                // On a consumer cancel the heartbeat is restarted, so reconnection
                                // is retried every 10 s; a close the app made itself leaves it as is.
                                if (!sig.isInitiatedByApplication()) {
                                    rescheduleHeartbeat();
                                }
                                if (null != getHandler()) {
                                    getHandler().removeCallbacks(aliveCheck);
                                }
                            }

                            private void checkQueueAlive() {
                                if (isChannelOpen()) {
                                    // Asks the server about the queue under the random connection
                                    // name. The check is skipped if the link dropped during the 8
                                    // s wait.
                                    MqApi.checkQueueExist(getRoutingKey(), (String url, long timestamp, String json) -> onQueueAliveResult(url, timestamp, json));
                                }
                            }

                            private void onQueueAliveResult(String url, long timestamp, String json) {
                                RespData respData = JsonUtils.fromJson(json, RespData.class);
                                if (respData.isSuccess()) {
                                    CheckAlive checkAlive = respData.getRepData(CheckAlive.class);
                                    if (null != checkAlive && !checkAlive.isAlive()) {
                                        // A queue the server reports dead while the link still
                                        // looks open triggers a full teardown. resubscribe is
                                        // posted after disconnect because disconnect clears
                                        // pending callbacks.
                                        if (isChannelOpen()) {
                                            disconnect();
                                            getHandler().postDelayed(() -> resubscribe(), 1000);
                                        }
                                    }
                                }
                            }
                        });

                        //5.启动订阅服务
                        getChannel().basicConsume(_queueName, true, getRpcClient());

                    } catch (IOException | TimeoutException e) {
                        // A connect, declare or bind failure leaves the client disconnected, and
                        // the heartbeat timer retries later.
                        e.printStackTrace();
                        setConnected(false);
                    }
                }
            }
        }).start();
    }

    private static void notifyConnected() {
        if (listeners.size() > 0) {
            // Listeners run on the calling thread, which for connect and shutdown events is a
            // RabbitMQ consumer thread.
            for (MqListener _listener : (List<MqListener>)listeners) {
                _listener.onConnected();
            }
        }
    }

    private static void notifyDisconnected() {
        if (listeners.size() > 0) {
            for (MqListener _listener : (List<MqListener>)listeners) {
                _listener.onDisconnected();
            }
        }
    }

    public static void publish(PushEvent message, int targetClientId) {
        if (null == config) {
            return;
        }
        // The event is serialized on the caller's thread. The send runs on a new thread, so the
        // caller does not wait on network I/O.
        String messageTxt = JsonUtils.toJson(message);
        new Thread(() -> sendMessage(targetClientId, messageTxt)).start();
    }

    private static void scheduleHeartbeat() {
        // Cancelling first means repeated calls leave only the newest timer running.
        cancelHeartbeat();
        reconnectTimer = new Timer();
        reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With config cleared, for example by isActive, a leftover connection is closed
                // instead of restored.
                if (null == getConfig()) {
                    if (getConnection() != null) {
                        disconnect();
                    }
                } else {
                    if (!isChannelOpen()) {
                        // resubscribe reschedules the heartbeat, which cancels this timer from
                        // inside its own task. The running task still completes, and the new timer
                        // takes over after 10 s.
                        resubscribe();
                    }
                }
            }
        }, 10000, 10000);
    }

    private static void cancelHeartbeat() {
        if (null != reconnectTimer) {
            reconnectTimer.cancel();
            // purge drops the cancelled tasks from the old timer's queue.
            reconnectTimer.purge();
            reconnectTimer = null;
        }
    }

    static Channel getChannel() {
        return channel;
    }

    static Connection getConnection() {
        return connection;
    }

    static Consumer getRpcClient() {
        return rpcClient;
    }

    /**
     * Returns clientName, the random connection name, not a routing key built from config.
     */
    static String getRoutingKey() {
        return clientName;
    }

    static Handler getHandler() {
        return mainHandler;
    }

    static String getClientId() {
        return clientId;
    }

    static MQConfig getConfig() {
        return config;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 包访问变量赋值
    ///////////////////////////////////////////////////////////////////////////
    static void setChannel(Channel _channel) {
        channel = _channel;
    }

    static void setConnection(Connection _connection) {
        connection = _connection;
    }

    static void setRpcClient(Consumer _rpcClient) {
        rpcClient = _rpcClient;
    }

    static void setConnected(boolean _connected) {
        connected = _connected;
    }

    static void setClientName(String _clientName) {
        clientName = _clientName;
    }

    /**
     * Writes pendingConfig, not config; getConfig still returns the settings in use.
     */
    static void setConfig(MQConfig _config) {
        pendingConfig = _config;
    }

    /**
     * Writes pendingClientId, while getClientId returns clientId.
     */
    static void setClientId(String _clientId) {
        pendingClientId = _clientId;
    }

    /**
     * Goes through startConnection, so the force-close call and the heartbeat restart come first.
     */
    static void resubscribe() {
        startConnection();
    }

    static void dispatchConnected() {
        notifyConnected();
    }

    static void dispatchDisconnected() {
        notifyDisconnected();
    }

    static void rescheduleHeartbeat() {
        scheduleHeartbeat();
    }

    /**
     * A listener already present by equals is ignored, so each listener is notified once per
     * event.
     */
    public static void addListener(MqListener _listener) {
        if (!listeners.contains(_listener)) {
            listeners.add(_listener);
        }
    }

    /**
     * Returns true only when the configured host matches the API host, consuming is active and the
     * id equals the one in use. A different id tears the link down and clears config, so the next
     * connect starts fresh.
     */
    public static boolean isActive(int checkClientId) {
        MQConfig savedMqConfig = config;
        boolean sameHost = isSameHost(savedMqConfig);//是否相同MQ
        String _clientId = checkClientId + "";
        if (sameHost && isChannelOpen()) {//MQ一致，且连接正常
            if (_clientId.equals(clientId)) {//clientId也一致，则正常返回
                return true;
            } else {//否则断开连接
                disconnect();
                config = null;
                return false;
            }
        } else {//MQ不一致或连接异常
            // Once isChannelOpen has returned false the flag is false too, so this yields false
            // unless another thread sets connected in between.
            return sameHost && connected;
        }
    }

    /**
     * Compares the stored broker host with the API host; a mismatch also disconnects.
     */
    public static boolean isSameHost(MQConfig savedMqConfig) {
        if (null == savedMqConfig) {
            return false;
        }
        String _host = AppConfig.getApiUrl();
        if (_host.contains("://")) {
            String[] temp = AppConfig.getApiUrl().split("://");
            _host = temp[1];
        }
        String plainDomain = _host;
        if (_host.contains(":")) {
            String[] temp = plainDomain.split(":");
            plainDomain = temp[0];
        }
        if (plainDomain.equals(savedMqConfig.getHost())) {
            return true;
        } else {
            disconnect();
        }
        return false;
    }

    public interface MqListener {
        void onConnected();
        void onDisconnected();
    }


}
