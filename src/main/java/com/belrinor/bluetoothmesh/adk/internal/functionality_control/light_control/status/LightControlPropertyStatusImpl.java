/*
 * Splits a property status message into a 16-bit property ID from the first two bytes and a value
 * made of every byte after them. Equality and hashing cover both fields and compare the value by
 * content rather than by array reference.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Arrays;
import java.util.Objects;

@SuppressWarnings("ALL")
public class LightControlPropertyStatusImpl implements LightControlPropertyStatus
 {
    private int propertyId;
    private byte[] propertyValue;

    public LightControlPropertyStatusImpl(byte[] parameters) {
        this.propertyId = Utils.convertUint16ToInt(parameters, 0);
        // Example: a 5-byte message gives a 3-byte value, and a 2-byte message gives an empty
        // value.
        this.propertyValue = Arrays.copyOfRange(parameters, 2, parameters.length);
    }

     @Override
     public boolean equals(Object o) {
         if (this == o) return true;
         if (o == null || getClass() != o.getClass()) return false;
         LightControlPropertyStatusImpl that = (LightControlPropertyStatusImpl) o;
         return propertyId == that.propertyId &&
                 Arrays.equals(propertyValue, that.propertyValue);
     }

     @Override
     public int hashCode() {
         int result = Objects.hash(propertyId);
         // Arrays.hashCode hashes the contents of the value, matching the content comparison made
         // by Arrays.equals in equals.
         result = 31 * result + Arrays.hashCode(propertyValue);
         return result;
     }

     @Override
     public int getPropertyId() {
         return propertyId;
     }

     @Override
     public byte[] getPropertyValue() {
         // Returns the stored array itself, so changes made by the caller alter this status.
         return propertyValue;
     }
 }
