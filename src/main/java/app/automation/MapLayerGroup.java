package app.automation;

import com.badlogic.gdx.maps.MapGroupLayer;

public class MapLayerGroup extends MapGroupLayer {
}
