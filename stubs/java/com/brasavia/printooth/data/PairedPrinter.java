// Stand-in for the paired-printer record of com.brasavia.printooth (in-house copy of a Bluetooth
// ESC/POS printing library; no artifact). What Printooth.getPairedPrinter() returns.
package com.brasavia.printooth.data;

public class PairedPrinter {
    private final String name;
    private final String address;

    public PairedPrinter(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }
}
