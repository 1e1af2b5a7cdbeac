package cn.fenvovan.light.bean.diagram;

/**
 * Names must match the event keys exchanged with the web side as written, since an enum constant's
 * name is its lowercase text. Renaming a constant changes the key.
 */
public enum ApiEvent {

    error,                  /// 有错误时的key

    init_canvas,             /// 在创建画布之后 或者 在上次存储之后， Android API 将发送这个数据以初始化 Web API上的数据
    export_data,             /// Android API 设置导出数据并且为了再次编辑初始化它时 或者 在SaveAs 时， Android API 将发送这个数据
    export_canvas,           /// 当 Web API 准备好导出数据时， 发送这个给Android API
    export_image,            /// 当 Web API 准备好导出数据时， 发送这个给Android API
    bring_to_front,          /// 当 Web API 发送
    send_to_back,            /// 当 Web API 发送
    remove_objects,          /// 当 Web API 发送
    canvas_center,           /// 当 Web API 发送 移动到画布中心
    draw_object,             /// 当添加对象， Android API 将发送这个
    straighten,              /// 当某种东西被矫正，或是 light， 或是 text
    selection_selected,      /// 当这些都被选择时， Web API 将发送这个数据
    selection_cleared,       /// 当一些被取消选择时， Web API 将发送这个数据
    check_is_data_changed;   /// 当要求Android API 是否数据有所更改时， Android API 会发送它
}
