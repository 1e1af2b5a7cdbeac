/*
 * Registers callbacks that receive status messages published by remote mesh models for one element
 * and group, covering light control, scene, scheduler, time and sensor requests. Each public
 * subscribe overload hands its get request to a family-specific helper. The helper looks up the
 * matching SIG model, wraps request, element, group and callback in a client request, and
 * registers it with that family's adapter from getInstance(). When the adapter reports back, an
 * error goes to the callback's error method, and a non-null response is turned into a typed status
 * by the request object before reaching success. The returned MeshTask removes the callback from
 * the same adapter when cancelled.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementPublicationHandler;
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
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementPublicationHandler;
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
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementPublicationCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetElementRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeRoleGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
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
 * This class allow to subscribe callbacks for Status of remote models.
 */
public class ControlElementPublications {


    /**
     * Light control On/Off status subscription; the handler's parameter type makes overload
     * resolution pick the light-control subscribePrivate, since no other helper accepts a
     * LightControlElementPublicationHandler.
     */
    public MeshTask subscribe(LightControlLightOnOffGet lightControlLightOnOffGet, LightControlElementPublicationHandler<LightControlLightOnOffStatus> callback) {
        return subscribePrivate(lightControlLightOnOffGet, callback);
    }

    /**
     * Shared light-control path: T must be both a LightControlPrivate and a LightControlGetRequest
     * so it can be resolved to a SIG model and later convert responses, while U fixes the status
     * type the handler receives.
     */
    private <T extends LightControlPrivate & LightControlGetRequest, U extends LightControlResponse> MeshTask subscribePrivate(T request,
                                                                                                           LightControlElementPublicationHandler<U> callback) {
        try {
            // A new StackModelFinder is made for each call; any ApiException from the lookup, the
            // request construction or the registration skips the rest of the try and is reported
            // by the catch below.
            Model sigModel = getStackModelFinder().getSigModel(request);
            LightControlClientRequest clientRequest = new LightControlClientRequest(sigModel, request, element, group, callback);

            getAdapter().addNotification(clientRequest, new LightControlAdapter.LightControlClientCallback() {
                @Override
                public void result(LightControlClientRequest clientRequest, LightControlClientResponse response, ErrorType errorType) {
                    // Error is checked first, so a result carrying both an error and a response
                    // reports only the error; when both are null nothing reaches the handler.
                    if (errorType != null) {
                        callback.error(getElement(), getGroup(), errorType);
                    } else if (response != null) {
                        // Here clientRequest is the listener's own parameter, which shadows the
                        // local of the same name; its getState() object builds the status from the
                        // raw response.
                        callback.success(getElement(), getGroup(), clientRequest.getState().createStatusFromResponse(response));
                    }
                }
            });
        } catch (ApiException exception) {
            // Setup failures are reported synchronously through the same error method, reading the
            // fields directly rather than the getters, and a MeshTask is still returned
            // afterwards.
            callback.error(element, group, new ErrorType(exception));
        }

        return new MeshTask() {
            @Override
            public void cancel() {
                // Cancellation passes the callback object itself, not the client request, to the
                // adapter.
                getAdapter().removeHandler(callback);
            }
        };
    }

    /**
     * Light control mode status subscription, routed through the light-control helper like the
     * other LightControl overloads.
     */
    public MeshTask subscribe(LightControlModeGet lightControlModeGet, LightControlElementPublicationHandler<LightControlModeStatus> callback) {
        return subscribePrivate(lightControlModeGet, callback);
    }

    /**
     * Scene counterpart of the light-control helper; T must be a ScenePrivateBase and a
     * SceneGetRequest, and registration and removal both go through getSceneAdapter().
     */
    private <T extends ScenePrivateBase & SceneGetRequest, U extends SceneResponse> MeshTask subscribePrivate(T request,
                                                                                                SceneElementPublicationHandler<U> callback) {
        try {
            Model sigModel = getStackModelFinder().getSigModel(request);
            SceneClientRequest clientRequest = new SceneClientRequest(sigModel, request, element, group, callback);

            getSceneAdapter().addNotification(clientRequest, new SceneAdapter.SceneClientCallback() {
                @Override
                public void result(SceneClientRequest request, SceneClientResponse sceneResponse, ErrorType errorType) {
                    if (errorType != null) {
                        callback.error(getElement(), getGroup(), errorType);
                    } else if (sceneResponse != null) {
                        // The listener parameter is named request and shadows the method's
                        // request, so clientRequest here is the local captured from above, and its
                        // getRequest() performs the conversion.
                        callback.success(getElement(), getGroup(), clientRequest.getRequest().createStatusFromResponse(sceneResponse));
                    }
                }
            });
        } catch (ApiException exception) {
            callback.error(element, group, new ErrorType(exception));
        }

        return new MeshTask() {
            @Override
            public void cancel() {
                // Removes by callback from the scene adapter, the same adapter the listener was
                // added to.
                getSceneAdapter().removeHandler(callback);
            }
        };
    }

    /**
     * Occupancy mode status subscription through the light-control helper.
     */
    public MeshTask subscribe(LightControlOccupancyModeGet lightControlOccupancyModeGet, LightControlElementPublicationHandler<LightControlOccupancyModeStatus> callback) {
        return subscribePrivate(lightControlOccupancyModeGet, callback);
    }

    /**
     * Time counterpart; the listener is added and removed through getTimeAdapter(), so cancel
     * reaches the adapter that received the notification.
     */
    private <T extends TimeBasePrivate & TimeGetElementRequest, U extends TimeResponse> MeshTask subscribePrivate(T request,
                                                                                             TimeElementPublicationHandler<U> callback) {
        try {
            Model sigModel = getStackModelFinder().getSigModel(request);
            TimeClientRequest clientRequest = new TimeClientRequest(sigModel, request, element, group, callback);

            getTimeAdapter().addNotification(clientRequest, new TimeAdapter.TimeClientCallback() {
                @Override
                public void result(TimeClientRequest request, TimeClientResponse timeResponse, ErrorType errorType) {
                    if (errorType != null) {
                        callback.error(getElement(), getGroup(), errorType);
                    } else if (timeResponse != null) {
                        // As in the scene helper, clientRequest is the captured local because the
                        // listener parameter is named request.
                        callback.success(getElement(), getGroup(), clientRequest.getRequest().createStatusFromResponse(timeResponse));
                    }
                }
            });
        } catch (ApiException exception) {
            callback.error(element, group, new ErrorType(exception));
        }

        return new MeshTask() {
            @Override
            public void cancel() {
                getTimeAdapter().removeHandler(callback);
            }
        };
    }

    /**
     * Property status subscription; again resolved to the light-control helper by the handler
     * type.
     */
    public MeshTask subscribe(LightControlPropertyGet lightControlPropertyGet, LightControlElementPublicationHandler<LightControlPropertyStatus> callback) {
        return subscribePrivate(lightControlPropertyGet, callback);
    }

    /**
     * Scene status subscription; the SceneElementPublicationHandler type selects the scene helper.
     */
    public MeshTask subscribe(SceneGet sceneGet, SceneElementPublicationHandler<SceneStatus> callback) {
        return subscribePrivate(sceneGet, callback);
    }

    /**
     * Scene register status subscription through the same scene helper as SceneGet.
     */
    public MeshTask subscribe(SceneRegisterGet sceneGet, SceneElementPublicationHandler<SceneRegisterStatus> callback) {
        return subscribePrivate(sceneGet, callback);
    }

    /**
     * Scheduler action status subscription; the SchedulerElementPublicationCallback type selects
     * the scheduler helper.
     */
    public MeshTask subscribe(SchedulerActionGet schedulerActionGet, SchedulerElementPublicationCallback<SchedulerActionStatus> callback) {
        return subscribePrivate(schedulerActionGet, callback);
    }

    /**
     * Subscribe callback for {@link SchedulerStatus} for {@link SchedulerGet}.
     *
     * @param schedulerGet request whose status is observed.
     * @param callback  result or error callbacks
     *
     * @see SchedulerGet
     * @see SchedulerElementPublicationCallback
     *
     * @return {@link MeshTask}
     */
    public MeshTask subscribe(SchedulerGet schedulerGet, SchedulerElementPublicationCallback<SchedulerStatus> callback) {
        return subscribePrivate(schedulerGet, callback);
    }

    /**
     * Scheduler helper; unlike the other families T needs only SchedulerGetRequest, and cancel
     * calls the adapter's removeCallback instead of removeHandler.
     */
    private <T extends SchedulerGetRequest, U extends SchedulerResponse> MeshTask subscribePrivate(T request, SchedulerElementPublicationCallback<U> callback) {
        try {
            Model sigModel = getStackModelFinder().getSigModel(request);
            // The diamond infers type arguments, but the object is stored in a raw
            // SchedulerClientRequest, so getSchedulerRequest() in the listener gives a status that
            // must be cast to U.
            SchedulerClientRequest clientRequest = new SchedulerClientRequest<>(sigModel, request, element, group, callback);

            getSchedulerAdapter().addNotification(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {
                @Override
                public void result(SchedulerClientRequest clientRequest, SchedulerClientResponse response, ErrorType errorType) {
                    if (errorType != null) {
                        callback.error(getElement(), getGroup(), errorType);
                    } else if (response != null) {
                        // The (U) cast is unchecked because of erasure, so a status of another
                        // type would fail only where the handler uses it as U.
                        callback.success(getElement(), getGroup(), (U) clientRequest.getSchedulerRequest().createStatusFromResponse(response));
                    }
                }
            });

        } catch (ApiException exception) {
            callback.error(element, group, new ErrorType(exception));
        }

        return new MeshTask() {
            @Override
            public void cancel() {
                // Removal is keyed on the callback object, matching the callback passed into the
                // client request above.
                getSchedulerAdapter().removeCallback(callback);
            }
        };
    }

    /**
     * Time status subscription via the time helper; the role, TAI-UTC delta and zone overloads
     * below take the same route with their own status types.
     */
    public MeshTask subscribe(TimeGet timeGet, TimeElementPublicationHandler<TimeStatus> callback) {
        return subscribePrivate(timeGet, callback);
    }

    public MeshTask subscribe(TimeRoleGet timeRoleGet, TimeElementPublicationHandler<TimeRoleStatus> callback) {
        return subscribePrivate(timeRoleGet, callback);
    }

    public MeshTask subscribe(TimeTaiUtcDeltaGet timeToUtcDeltaGet, TimeElementPublicationHandler<TimeTaiUtcDeltaStatus> callback) {
        return subscribePrivate(timeToUtcDeltaGet, callback);
    }

    public MeshTask subscribe(TimeZoneGet timeZoneGet, TimeElementPublicationHandler<TimeZoneStatus> callback) {
        return subscribePrivate(timeZoneGet, callback);
    }

    /**
     * Sensor subscriptions are handled inline; the handler is typed by the request type itself, so
     * success receives an object of the same static type as sensorGet, built from the response.
     */
    public <SensorRequest extends ControlValueGetSensorModelPrivate & ControlValueGetSensorModel>
    MeshTask
    subscribe(SensorRequest sensorGet, SensorElementPublicationHandler<SensorRequest> callback) {

        try {
            Model sigModel = getStackModelFinder().getSigModel(sensorGet);
            // Wrapped with the same element, group and callback as the other families, then
            // registered on the sensor adapter.
            SensorClientRequest request = new SensorClientRequest<SensorRequest>(sigModel, sensorGet, element, group, callback);

            getSensorAdapter().addNotification(request, new SensorAdapter.SensorClientCallback() {
                @Override
                public void result(SensorClientRequest clientRequest, SensorClientResponse response, ErrorType errorType) {
                    if (errorType != null) {
                        callback.error(getElement(), getGroup(), errorType);
                    } else if (response != null) {
                        // The request is cast to ControlValueGetSensorModelPrivate to reach
                        // createStatusFromResponse, and the result is cast back to SensorRequest;
                        // after erasure that second cast checks only the first bound,
                        // ControlValueGetSensorModelPrivate.
                        SensorRequest status = (SensorRequest)((ControlValueGetSensorModelPrivate)clientRequest.getRequest()).createStatusFromResponse(response);
                        callback.success(getElement(), getGroup(), status);
                    }
                }
            });

        } catch (ApiException exception) {
            // As in the helpers, a failed setup reports once through error and still yields a
            // MeshTask.
            callback.error(element, group, new ErrorType(exception));
        }

        return new MeshTask() {
            @Override
            public void cancel() {
                // Removal is by the callback object on the sensor adapter, the one the listener
                // was registered with.
                getSensorAdapter().removeHandler(callback);
            }
        };
    }


    /**
     * Assigned only in the constructor and never reassigned; passed into every client request and
     * every error or success call.
     */
    private ElementImpl element;
    /**
     * Group counterpart of element; it holds whatever the constructor received, including null,
     * since casting null succeeds.
     */
    private GroupImpl group;

    /**
     * Package-private and non-final, so a subclass in this package can change the element seen by
     * listener callbacks; the catch blocks read the field instead.
     */
    ElementImpl getElement() {
        return element;
    }

    /**
     * Group counterpart of getElement, used by the listeners but not by the catch blocks.
     */
    GroupImpl getGroup() {
        return group;
    }

    /**
     * Each call asks LightControlAdapter.getInstance(); registration and cancel both go through
     * this method, so they reach whatever instance getInstance returns each time.
     */
    LightControlAdapter getAdapter() {
        return LightControlAdapter.getInstance();
    }

    SceneAdapter getSceneAdapter() {
        return SceneAdapter.getInstance();
    }

    SchedulerAdapter getSchedulerAdapter() {
        return SchedulerAdapter.getInstance();
    }

    SensorAdapter getSensorAdapter() {
        return SensorAdapter.getInstance();
    }

    /**
     * Unlike the adapter accessors, this builds a new StackModelFinder on every call, so no finder
     * instance is shared between subscriptions.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }

    TimeAdapter getTimeAdapter() {
        return TimeAdapter.getInstance();
    }

    /**
     * Casts to the implementation classes, so an Element or Group of any other implementation
     * throws ClassCastException here; the verbose log uses the subnet tag and prints both objects'
     * string forms.
     */
    public ControlElementPublications(Element element, Group group) {
        Logger.v(SubnetImpl.TAG, "ControlElementPublications: element "+element+", in group "+group);

        this.element = (ElementImpl)element;
        this.group = (GroupImpl)group;
    }
}
