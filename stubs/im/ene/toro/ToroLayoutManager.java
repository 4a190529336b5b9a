/* A stand-in for Toro's ToroLayoutManager (im.ene.toro, not served): a layout manager that tells what shows. */
package im.ene.toro;

public interface ToroLayoutManager {
    int getFirstVisibleItemPosition();

    int getLastVisibleItemPosition();
}
