/*
 * ExtDictDescriptor subtype; getId returns its own constant GUID-format identifier.
 */
package com.rentebex.dict.data.file;

public class ImageIndex extends ExtDictDescriptor {

    @Override
    public String getId() {
        return "6EAAA88D-96E6-E0B2-78ED-FEC134270C32";
    }

}
