/*
 * Empty Retrofit service interface; ShopApi creates it, but it declares no calls.
 */
package app.shop.model;

public interface ShopService {
}
