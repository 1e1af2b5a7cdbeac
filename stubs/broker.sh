#!/usr/bin/env bash
# Starts the push channel's broker, Debian's rabbitmq-server on localhost:5672, unless it runs already.
if ! rabbitmqctl -q status >/dev/null 2>&1; then
  rabbitmq-server -detached >/dev/null 2>&1
  for i in $(seq 1 60); do rabbitmqctl -q status >/dev/null 2>&1 && break; sleep 1; done
fi
rabbitmqctl -q status >/dev/null 2>&1 || { echo "rabbitmq-server did not start" >&2; exit 1; }
