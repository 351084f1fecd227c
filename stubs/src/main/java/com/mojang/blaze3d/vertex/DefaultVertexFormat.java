// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.blaze3d.vertex;

/** The vanilla vertex layouts. */
public class DefaultVertexFormat {
    public static final VertexFormat f_85811_ = new VertexFormat("block");
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity");
    public static final VertexFormat f_85814_ = new VertexFormat("position_color");
    public static final VertexFormat f_85815_ = new VertexFormat("position_color_tex");
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex");
}
