/* A stand-in for Toro's CacheManager (im.ene.toro, not served): keys under which playback positions are kept. */
package im.ene.toro;

public interface CacheManager {
    Object getKeyForOrder(int order);

    Integer getOrderForKey(Object key);
}
