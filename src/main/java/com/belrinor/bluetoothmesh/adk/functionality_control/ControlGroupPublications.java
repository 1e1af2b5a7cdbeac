/*
 * Subscribes handlers to status messages that nodes publish to one group, for each of five request
 * families: light control, scene, scheduler, time and sensor. Each public subscribe overload hands
 * off to a private generic subscribePrivate; Java overload resolution picks the variant whose
 * bounded type parameters the request type satisfies. Each variant looks up the SIG model for the
 * request, wraps the request, group and handler in a client request, and registers a callback with
 * that family's adapter. The callback maps the response's source address to an element of the
 * group and turns the response into a typed status. The returned MeshTask removes the handler from
 * that adapter again.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlLightOnOffGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlOccupancyModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetGroupRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.SchedulerAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * Class that allows to subscribe for notifications sent to group
 */
public class ControlGroupPublications {

    /**
     * Set once by the constructor. Every callback captures it to report errors and to resolve the
     * sending element of a response.
     */
    private GroupImpl group;

    /**
     * Scheduler variant. On an ApiException from model lookup or registration, the handler gets
     * the error at once, and a cancellable task is still returned.
     */
    private <T extends SchedulerGetRequest, U extends SchedulerResponse> MeshTask subscribePrivate(T request, final SchedulerGroupPublicationHandler<U> handler) {
        try {
            // Unlike the other variants, the request is passed without a GenericProperty cast.
            Model model = getStackModelFinder().getSigModel(request);
            // The adapter receives the handler together with the request, so it can route
            // publications and later remove them through removeHandler(handler).
            final SchedulerClientRequest<T> clientRequest = new SchedulerClientRequest<>(model, request, group, handler);
            getSchedulerAdapter().addNotification(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {
                @Override
                public void result(SchedulerClientRequest request, SchedulerClientResponse response, ErrorType errorType) {
                    // An error takes precedence over the response. If both are null, the callback
                    // does nothing.
                    if(errorType != null) {
                        handler.error(group, errorType);
                    } else if(response != null) {
                        // The response carries only the source address, so the sending element is
                        // looked up among the group's elements.
                        ElementImpl source = group.findElementByAddress(response.getSrc());
                        // The status is built from the request object that the adapter passes back
                        // to the callback, then cast unchecked to U. A U that does not match the
                        // request's status type fails only where the handler uses the value.
                        handler.success(source, group, (U) request.getSchedulerRequest().createStatusFromResponse(response));
                    }
                }
            });
        } catch (ApiException e) {
            // The ApiException is wrapped in an ErrorType so every failure reaches the handler
            // through the same error(group, errorType) path.
            handler.error(group, new ErrorType(e));
        }
        // Cancel only unregisters the handler through the scheduler adapter. It does not change
        // the model lookup or the client request.
        return new MeshTask() {
            @Override public void cancel() {
                getSchedulerAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Resolves to the light control variant because its type bounds fit; the handler's generic
     * type fixes the status type passed to success.
     */
    public MeshTask subscribe(LightControlLightOnOffGet request, LightControlGroupPublicationHandler<LightControlLightOnOffStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /**
     * Light control variant, with the same flow as the scheduler one: look up the model, register,
     * then return a task whose cancel removes the handler.
     */
    private <T extends LightControlPrivate & LightControlGetRequest, U extends LightControlResponse> MeshTask subscribePrivate(T request, final LightControlGroupPublicationHandler<U> handler) {
        try {
            // The cast to GenericProperty throws ClassCastException when the request does not also
            // implement that interface. The exception is not an ApiException, so the catch below
            // does not handle it.
            Model model = getStackModelFinder().getSigModel((GenericProperty) request);
            final LightControlClientRequest<T> clientRequest = new LightControlClientRequest<>(model, request, group, handler);
            getAdapter().addNotification(clientRequest, new LightControlAdapter.LightControlClientCallback() {
                @Override
                public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType errorType) {
                    if(errorType != null) {
                        handler.error(group, errorType);
                    } else if(response != null) {
                        ElementImpl source = group.findElementByAddress(response.getSrc());
                        // The status is built from the captured clientRequest's state, not from
                        // the raw request given to the callback, so no cast to U is needed.
                        handler.success(source, group, clientRequest.getState().createStatusFromResponse(response));
                    }
                }
            });
        } catch (ApiException e) {
            // The caller still gets a MeshTask after this error. Cancelling it calls removeHandler
            // for a handler that may never have been added.
            handler.error(group, new ErrorType(e));
        }
        // getAdapter() is called again here rather than reusing an earlier instance, so cancel
        // goes to whatever getInstance returns at that moment.
        return new MeshTask() {
            @Override public void cancel() {
                getAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Light control mode statuses are delivered through the same light control path as the other
     * light control requests.
     */
    public MeshTask subscribe(LightControlModeGet request, LightControlGroupPublicationHandler<LightControlModeStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /**
     * Scene variant. It mirrors the light control flow but uses the scene adapter and scene client
     * request types.
     */
    private <T extends ScenePrivateBase & SceneGetRequest, U extends SceneResponse> MeshTask subscribePrivate(T request, final SceneGroupPublicationHandler<U> handler) {
        try {
            Model model = getStackModelFinder().getSigModel((GenericProperty) request);
            final SceneClientRequest<T> sceneRequest = new SceneClientRequest<>(model, request, group, handler);
            getSceneAdapter().addNotification(sceneRequest, new SceneAdapter.SceneClientCallback() {
                @Override
                public void result(SceneClientRequest request, SceneClientResponse response, ErrorType errorType) {
                    if(errorType != null) {
                        handler.error(group, errorType);
                    } else if(response != null) {
                        ElementImpl source = group.findElementByAddress(response.getSrc());
                        // The status is built from the request held in the captured sceneRequest,
                        // which has the generic type T.
                        handler.success(source, group, sceneRequest.getRequest().createStatusFromResponse(response));
                    }
                }
            });
        } catch (ApiException e) {
            handler.error(group, new ErrorType(e));
        }
        return new MeshTask() {
            @Override public void cancel() {
                getSceneAdapter().removeHandler(handler);
            }
        };
    }

    public MeshTask subscribe(LightControlOccupancyModeGet request, LightControlGroupPublicationHandler<LightControlOccupancyModeStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /**
     * Time variant, with the same register and cancel structure through the time adapter.
     */
    private <T extends TimeBasePrivate & TimeGetGroupRequest, U extends TimeResponse> MeshTask subscribePrivate(T request, final TimeGroupPublicationHandler<U> handler) {
        try {
            Model model = getStackModelFinder().getSigModel((GenericProperty) request);
            final TimeClientRequest<T> timeRequest = new TimeClientRequest<>(model, request, group, handler);
            getTimeAdapter().addNotification(timeRequest, new TimeAdapter.TimeClientCallback() {
                @Override
                public void result(TimeClientRequest request, TimeClientResponse response, ErrorType errorType) {
                    if(errorType != null) {
                        handler.error(group, errorType);
                    } else if(response != null) {
                        ElementImpl source = group.findElementByAddress(response.getSrc());
                        // The typed request in the captured timeRequest turns the raw time
                        // response into the status passed to success.
                        handler.success(source, group, timeRequest.getRequest().createStatusFromResponse(response));
                    }
                }
            });
        } catch (ApiException e) {
            handler.error(group, new ErrorType(e));
        }
        return new MeshTask() {
            @Override public void cancel() {
                getTimeAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Property status subscriptions also use the light control variant; which status comes back
     * depends on the request's createStatusFromResponse.
     */
    public MeshTask subscribe(LightControlPropertyGet request, LightControlGroupPublicationHandler<LightControlPropertyStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /**
     * Scene overloads go to the variant bounded by ScenePrivateBase and SceneGetRequest.
     */
    public MeshTask subscribe(SceneGet request, SceneGroupPublicationHandler<SceneStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(SceneRegisterGet request, SceneGroupPublicationHandler<SceneRegisterStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /**
     * Both scheduler requests go to the scheduler variant, whose cast to U relies on the handler
     * type matching the request.
     */
    public MeshTask subscribe(SchedulerActionGet request, SchedulerGroupPublicationHandler<SchedulerActionStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(SchedulerGet request, SchedulerGroupPublicationHandler<SchedulerStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /**
     * The three time overloads differ only in the request type and in the status type the handler
     * receives.
     */
    public MeshTask subscribe(TimeGet request, TimeGroupPublicationHandler<TimeStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(TimeTaiUtcDeltaGet request, TimeGroupPublicationHandler<TimeTaiUtcDeltaStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(TimeZoneGet request, TimeGroupPublicationHandler<TimeZoneStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /**
     * Sensor subscriptions have no private helper. The handler is parameterised by the request
     * type itself, so success receives a SensorRequest value rather than a separate status type.
     */
    public <SensorRequest extends ControlValueGetSensorModelPrivate & ControlValueGetSensorModel> MeshTask subscribe(SensorRequest request, final SensorGroupPublicationHandler<SensorRequest> handler) {
        try {
            // The GenericProperty cast throws ClassCastException when the sensor request does not
            // implement that interface.
            Model model = getStackModelFinder().getSigModel((GenericProperty) request);
            final SensorClientRequest<SensorRequest> sensorRequest = new SensorClientRequest<>(model, request, group, handler);
            getSensorAdapter().addNotification(sensorRequest, new SensorAdapter.SensorClientCallback() {
                @Override
                public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                    if(errorType != null) {
                        handler.error(group, errorType);
                    } else if(response != null) {
                        ElementImpl source = group.findElementByAddress(response.getSrc());
                        // The callback's raw request type forces the cast back to
                        // SensorRequest before passing to the handler.
                        handler.success(source, group, (SensorRequest)request.getRequest().createStatusFromResponse(response));
                    }
                }
            });
        } catch (ApiException e) {
            // As in the other variants, a registration failure is reported to the handler, and
            // execution still falls through to return a task.
            handler.error(group, new ErrorType(e));
        }
        // Cancel removes the handler from the sensor adapter only.
        return new MeshTask() {
            @Override public void cancel() {
                getSensorAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Constructor used internally
     *
     * @param group model Group
     */
    public ControlGroupPublications(Group group) {
        // Logs under the subnet's tag at verbose level before the cast.
        Logger.v(SubnetImpl.TAG, "ControlGroupPublications: group " + group);
        // The cast throws ClassCastException for any Group that is not a GroupImpl, so instances
        // can only be built from the SDK's own group objects.
        this.group = (GroupImpl) group;
    }

    /**
     * Returns the light control adapter. It and the other adapter getters are package-private, so
     * code in the same package can override them.
     */
    LightControlAdapter getAdapter() {
        return LightControlAdapter.getInstance();
    }

    SceneAdapter getSceneAdapter() {
        return SceneAdapter.getInstance();
    }

    SchedulerAdapter getSchedulerAdapter() { return SchedulerAdapter.getInstance(); }

    SensorAdapter getSensorAdapter() { return SensorAdapter.getInstance(); }

    /**
     * Creates a fresh finder for each lookup. No finder state is kept between subscriptions.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }

    TimeAdapter getTimeAdapter() {
        return TimeAdapter.getInstance();
    }
}
