/*
 * Holds the outcome of an operation, a success flag, a message and a typed payload, and is what
 * Callback.onResult receives.
 */
package com.talsatra.dana.data.database.entity;

public class ApiResponse<E> {
    private String message;
    private boolean success;
    private E data;

    public String getMessage() {
        return message;
    }

    public E getData(){
        return data;
    }

    public boolean getSuccess(){
        return success;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setData(E data){
        this.data = data;
    }

    public void setSuccess(boolean success){
        this.success = success;
    }

    /**
     * Alias of getSuccess; false until setSuccess(true) is called.
     */
    public boolean isSuccessful() {
        return getSuccess();
    }

    /**
     * Alias of getData; null until setData is called.
     */
    public E getItems() {
        return getData();
    }
}
