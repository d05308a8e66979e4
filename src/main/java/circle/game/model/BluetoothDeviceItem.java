package circle.game.model;

/**
 * One row of the Bluetooth device list: type 0 is a section header whose name is the title, type 1
 * a device, and type 2 a section footer.
 */
public class BluetoothDeviceItem {

    public int type;
    private String name;
    private String address;

    public BluetoothDeviceItem(int type, String name, String address) {
        this.type = type;
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** The shown text: a header's title, or a device's name above its address. */
    public String getText() {
        if (type != 1) {
            return name;
        }
        // A device that gives no name is shown by its address alone.
        return name == null ? address : name + "\n" + address;
    }
}
