package app.relay;

/**
 * PTZ指令类型
 */
 public enum PtzCommandType {
    CLXPTZTypeDoOnce,                           //  执行单次PTZ操作

    /**
     * Continuous operation is split into a start and a separate stop command.
     */
    CLXPTZTypeDoContinuos,          //开始持续PTZ操作
    CLXPTZTypeStopContinuos,        //停止持续PTZ操作
    CLXPTZTypeResetPosition,        //复位位置
    CLXPTZTypeSetPosition,           //设置位置
}
