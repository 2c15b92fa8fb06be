#!/usr/bin/env bash
# Starts the message broker that the app's services connect to: Debian's rabbitmq-server (a real
# broker, not a stand-in), started directly and detached (policy-rc.d may block `service`), with the
# user and password that the app's code gives, allowed everything on vhost /. Does nothing but
# check the user when a broker already answers, so it may run any number of times. Run as root
# (as on CI) or as a user allowed to run rabbitmqctl.
set -euo pipefail
user=YOUR_USERNAME
password=YOUR_PASSWORD
if ! rabbitmqctl -q status >/dev/null 2>&1; then
  setsid nohup rabbitmq-server >/dev/null 2>&1 < /dev/null &
  up=""
  for i in $(seq 1 60); do
    if rabbitmqctl -q await_startup >/dev/null 2>&1; then up=1; break; fi
    sleep 1
  done
  [ -n "$up" ] || { echo "broker: rabbitmq-server did not start (see /var/log/rabbitmq)" >&2; exit 1; }
fi
if ! rabbitmqctl -q list_users | cut -f1 | grep -qx "$user"; then
  rabbitmqctl -q add_user "$user" "$password" >/dev/null
fi
rabbitmqctl -q set_permissions -p / "$user" ".*" ".*" ".*" >/dev/null
echo "broker: RabbitMQ answers on 127.0.0.1:5672 (user $user)"
