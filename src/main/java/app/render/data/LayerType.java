/*
 * Layer-type contract: three constants set from IdGenerator when the interface loads, plus a
 * type-name accessor.
 */
package app.render.data;

import portal.ids.IdGenerator;

public interface LayerType {
    String LAYER_TYPE_FIRST = IdGenerator.nextIdString();
    String LAYER_TYPE_SECOND = IdGenerator.nextIdString();
    String LAYER_TYPE_THIRD = IdGenerator.nextIdString();

    String getTypeName();
}
