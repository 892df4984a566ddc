// Stand-in for the platform: the structure a new entity is made in; the stand-in keeps none.
package com.lanvebex.vplm.modeler;

public class PLMxTemplateStructure {
}
