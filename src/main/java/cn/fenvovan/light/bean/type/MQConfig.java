/*
 * Read-only holder of the push broker's connection settings: host and port, login, virtual host,
 * exchange name and type, queue and routing key. All of them are filled from outside, since the
 * class has no setters.
 */
package cn.fenvovan.light.bean.type;

/**
 * Connection settings of the push message broker.
 */
public class MQConfig {
    private String host;
    /**
     * A primitive int, so it reads 0 when the settings omit it.
     */
    private int port;
    private String username;
    private String password;
    /**
     * The virtual host and the exchange, queue and routing names are strings passed on as given.
     * Nothing here checks or defaults them.
     */
    private String vhost;
    private String exchangeName;
    private String exchangeType;
    private String queueName;
    private String routingKeyName;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getVhost() {
        return vhost;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getQueueName() {
        return queueName;
    }

    public String getRoutingKeyName() {
        return routingKeyName;
    }
}
