/*
 * Prints the body sizes of each request and its response as calls pass through an OkHttp
 * interceptor chain, returning the response unchanged.
 */
package com.daldevex.spikeservice.connect;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    
    private SpikeBinaryTransportStatusTracker tracker;

    
    public LoggingInterceptor(SpikeBinaryTransportStatusTracker tracker) {
        this.tracker = tracker;
        
    }
  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();

        
      long requestContentLength= request.body().contentLength();
      
      Response response = chain.proceed(request);

     // OkHttp reports -1 when the body length is unknown, as with a chunked response, so the
     // printed value can be -1.
     long responseContentLength= response.body().contentLength();
    
    System.out.println("requestContentLength: " + requestContentLength);
    System.out.println("responseContentLength: " + responseContentLength);
    return response;
  }
}
