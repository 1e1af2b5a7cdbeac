package cn.fenvovan.light.bean.light;

import cn.fenvovan.light.utils.CommonUtils;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;

/**
 * Class represents control set data in Vendor Model format.
 */
public class CompanyControlSetVendorModel implements ControlValueSetVendorModel {

    private LocalVendorModel localVendorModel;
    private byte[] messageToSend;
    private FLAGS flags;

    /**
     * Creates vendor model control set
     *
     * @param localVendorModel local vendor model to use
     * @param messageToSend    message to send; a checksum of its payload is appended
     * @param flags            response handling flags
     */
    public CompanyControlSetVendorModel(LocalVendorModel localVendorModel, byte[] messageToSend,
                                        FLAGS flags) {
        this.localVendorModel = localVendorModel;
        this.flags = flags;
        this.messageToSend = createCheckSumMessage(messageToSend);
    }

    /**
     * Creates vendor model control set
     *
     * @param localVendorModel local vendor model to use
     * @param messageToSend    message to send
     * @param flags            response handling flags
     * @param needCheckSum     true to send the message as given, false to append a checksum
     */
    public CompanyControlSetVendorModel(LocalVendorModel localVendorModel, byte[] messageToSend,
                                        FLAGS flags, boolean needCheckSum) {
        this.localVendorModel = localVendorModel;
        this.flags = flags;
        // When the flag is true the array is stored as given, by reference, with no checksum. When
        // it is false a new array with the checksum appended is built.
        if (needCheckSum){
            this.messageToSend = messageToSend;
        }else {
            this.messageToSend = createCheckSumMessage(messageToSend);
        }
    }

    // Keeps the 3-byte header and appends a 2-byte checksum of the remaining payload.
    private byte[] createCheckSumMessage(byte[] messageToSend) {
        byte[] head = new byte[3];
        byte[] middle = new byte[messageToSend.length - head.length];
        System.arraycopy(messageToSend, 0, head, 0, head.length);
        System.arraycopy(messageToSend, head.length, middle, 0, middle.length);
        byte[] checksum = CommonUtils.computeChecksum(middle);
        byte[] end = new byte[middle.length + 2];
        System.arraycopy(middle, 0, end, 0, middle.length);
        // The checksum fills the last two bytes, right after the payload.
        System.arraycopy(checksum, 0, end, end.length - 2, checksum.length);
        byte[] result = new byte[head.length + end.length];
        System.arraycopy(head, 0, result, 0, head.length);
        System.arraycopy(end, 0, result, head.length, end.length);
        return result;
    }


    @Override
    public byte[] getData() {
        // Returns the internal array, not a copy.
        return messageToSend;
    }

    @Override
    public FLAGS getFlags() {
        return flags;
    }

    @Override
    public LocalVendorModel getLocalVendorModel() {
        return localVendorModel;
    }

}
