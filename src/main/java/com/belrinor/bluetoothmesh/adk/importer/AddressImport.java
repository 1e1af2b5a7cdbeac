/*
 * Holds one subscription address for import, either a plain numeric address or a virtual label,
 * and turns it into an AddressImpl. Each constructor fills one field and leaves the other null.
 * equals and hashCode compare the label by its bytes, not by array identity, so two imports of the
 * same label count as one entry in a HashSet.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.model.AddressImpl;

import java.util.Arrays;
import java.util.Objects;

public class AddressImport extends Validatable {

    /**
     * Boxed so that null can mean that no numeric address was given, as after the byte[]
     * constructor.
     */
    private Integer value;
    private byte[] virtualLabel;

    AddressImport(int value) {
        this.value = value;
    }

    AddressImport(byte[] virtualLabel) {
        this.virtualLabel = virtualLabel;
    }

    /**
     * Static accessors that read the enclosing instance for the anonymous validator below.
     */
    static Integer getValueOf(AddressImport ai) { return ai.value; }
    static byte[] getVirtualLabelOf(AddressImport ai) { return ai.virtualLabel; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AddressImport that = (AddressImport) o;
        return Objects.equals(value, that.value) &&
                Arrays.equals(virtualLabel, that.virtualLabel);
    }

    public Integer getValue() {
        return value;
    }

    public byte[] getVirtualLabel() {
        return virtualLabel;
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(value);
        result = 31 * result + Arrays.hashCode(virtualLabel);
        return result;
    }

    AddressImpl performImport() {
        // A non-null value wins, so the label is used only when value is null.
        return value != null ? new AddressImpl(value) : new AddressImpl(virtualLabel);
    }

    @Override
    void setValidators() {
        validators.add(new Validating() {
            @Override
            public ImportError validate() {
                // This can fail only when the byte[] constructor was given null, because the int
                // constructor always sets value.
                if (getValueOf(AddressImport.this) == null && getVirtualLabelOf(AddressImport.this) == null) {
                    return new ImportError("Address should have a value or non-null virtual label");
                }
                return null;
            }
        });
    }
}
