package net.alreria.vomoznet.android.service;

import net.alreria.vomoznet.android.dto.CreateOrderRequestDTO;
import net.alreria.vomoznet.android.service.requestresponse.CreateOrderResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Defines the interface for making calls to the backend API to create payment orders.
 */

public interface PaymentFlowApiInterface {

    /**
     * Relative path: Retrofit resolves "order" against the base URL, so the base URL's trailing
     * slash matters.
     */
    @POST("order")
    Call<CreateOrderResponse> createPaypalOrder(@Body CreateOrderRequestDTO createOrderRequest);

}
