/*
 * Declares no members, so implementing it adds no obligations.
 */
package com.norrelio.view

interface ChatRequestView {
}
