/*
 * Groups the firmware, hardware and display descriptions of one device. The two-argument
 * constructor leaves firmware info null, and because only that field is not final it can be
 * assigned later, so readers must handle null.
 */
package miriren.tnepd.driver.bean;

public class DeviceInfo {
    public  BoardFirmwareInfo boardFirmwareInfo;
    public final  BoardHardwareInfo boardHardwareInfo;
    public final  EPDInfo epdInfo;

    public DeviceInfo(BoardFirmwareInfo boardFirmwareInfo, BoardHardwareInfo boardHardwareInfo, EPDInfo epdInfo) {
        this.boardFirmwareInfo = boardFirmwareInfo;
        this.boardHardwareInfo = boardHardwareInfo;
        this.epdInfo = epdInfo;
    }

    @Override
    public String toString() {
        return "DeviceInfoBean{" + "boardFirmwareInfo=" + boardFirmwareInfo + ", boardHardwareInfo=" + boardHardwareInfo + ", epdInfo=" + epdInfo + '}';
    }

    /**
     * Used when firmware details are not known yet; boardFirmwareInfo starts as null.
     */
    public DeviceInfo(BoardHardwareInfo boardHardwareInfo, EPDInfo epdInfo) {
        this.boardFirmwareInfo = null;
        this.boardHardwareInfo = boardHardwareInfo;
        this.epdInfo = epdInfo;
    }
}
