// Stand-in for com.brasavia.printooth.data.printable.Printable (an in-house copy of a Bluetooth
// ESC/POS printing library; no artifact, and it needs a Bluetooth printer). The common type of
// what Printing.print(...) takes; com.brasavia.printooth.data.Printable is the one the app builds.
package com.brasavia.printooth.data.printable;

public interface Printable {
}
